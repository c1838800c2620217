/*
 * Pairs an upload token with the local file path to send; an entity with a null path is invalid.
 */
package com.brarato.utils.image;

class UploadEntity {
    String getToken() {
        return token;
    }

    String getFilePath() {
        return filePath;
    }

    private String token;
    private String filePath;

    UploadEntity(String token, String entity) {
        this.token = token;
        this.filePath = entity;
    }

    boolean isValid() {
        return filePath != null;
    }
}
