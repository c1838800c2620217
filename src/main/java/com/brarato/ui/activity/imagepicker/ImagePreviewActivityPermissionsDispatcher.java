/*
 * Runs the activity's camera and gallery actions only behind a runtime permission check: when the
 * permission is held, the action is called at once, otherwise the permission is requested. The
 * later result is matched by request code 6 or 7 and calls either the action or its denied
 * handler. The activity must forward onRequestPermissionsResult here for the requested path to
 * finish.
 */
package com.brarato.ui.activity.imagepicker;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ImagePreviewActivityPermissionsDispatcher {
  private static final int REQUEST_ONOPENCAMERA = 6;

  private static final int REQUEST_ONOPENREAD = 7;

  private static final String[] PERMISSION_ONOPENCAMERA = new String[]{"android.permission.CAMERA"};

  private static final String[] PERMISSION_ONOPENREAD = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  private ImagePreviewActivityPermissionsDispatcher() {
  }

  static void onOpenReadWithPermissionCheck(@NonNull ImagePreviewActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONOPENREAD)) {
      target.onOpenRead();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ONOPENREAD, REQUEST_ONOPENREAD);
        }
  }

  static void onOpenCameraWithPermissionCheck(@NonNull ImagePreviewActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONOPENCAMERA)) {
      target.onOpenCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ONOPENCAMERA, REQUEST_ONOPENCAMERA);
        }
  }

  static void onRequestPermissionsResult(@NonNull ImagePreviewActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONOPENCAMERA:
        // Only a granted result resumes the action; otherwise the empty denied handler runs.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onOpenCamera();
        } else {
          target.onOpenCameraDenied();
        }
        break;
      case REQUEST_ONOPENREAD:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onOpenRead();
        } else {
          target.onReadDenied();
        }
        break;
      // Request codes other than 6 and 7 belong to other requests and are ignored.
      default:
        break;
    }
  }
}
