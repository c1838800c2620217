/*
 * Holds the version-check response that drives the prompt and the download.
 */
package com.brarato.service.update

data class UpgradeInfo(
        val hasNewVersion: Boolean,
        val forceUpgrade: Boolean,
        val changeLog: String,
        val version: String,
        val downloadURL: String
)
