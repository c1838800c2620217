/*
 * Empty marker class with no fields, so its type alone is the signal.
 */
package com.brarato.modules.billcenter.service.event

class RentNoticeNormalEvent
