/*
 * Payload-free marker event; its type alone signals the occurrence.
 */
package com.brarato.service.entity.event

class RentInfoToPreListOutEvent
