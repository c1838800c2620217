package com.brarato.modules.device.service.entity.response;

/**
 * Response of device/common-list (ContentService.getDeviceContentData). No screen calls that
 * endpoint, so nothing of the body is read and no field is mapped.
 */
public class DeviceResponse {
}
