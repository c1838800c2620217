/*
 * A mutable pair of a local Image and the ServerImage whose name the batch upload in Uploader uses
 * as that image's object key.
 */
package com.brarato.utils.image;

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
