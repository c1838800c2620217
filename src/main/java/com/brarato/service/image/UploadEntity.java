/*
 * Pairs an upload token with the local file to send, and counts as valid only when the file path
 * is non-null.
 */
package com.brarato.service.image;

class UploadEntity {
    private String token;
    private String filePath;

    String getToken() {
        return token;
    }

    String getFilePath() {
        return filePath;
    }

    UploadEntity(String token, String filePath) {
        this.token = token;
        this.filePath = filePath;
    }

    boolean isValid() {
        return filePath != null;
    }
}
