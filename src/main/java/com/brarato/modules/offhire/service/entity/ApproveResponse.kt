/*
 * Empty class used as the response type of the approval PUT.
 */
package com.brarato.modules.offhire.service.entity

class ApproveResponse
