/*
 * A mutable pair of a local image and the server image it should become. The batch upload uses the
 * server image's name as the storage key for the local image.
 */
package com.brarato.service.image;

import com.brarato.utils.image.Image;
import com.brarato.utils.image.ServerImage;

public class UploadImage {
    private Image image;
    private ServerImage serverImage;

    public UploadImage(Image image, ServerImage serverImage) {
        this.image = image;
        this.serverImage = serverImage;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public ServerImage getServerImage() {
        return serverImage;
    }

    public void setServerImage(ServerImage serverImage) {
        this.serverImage = serverImage;
    }
}
