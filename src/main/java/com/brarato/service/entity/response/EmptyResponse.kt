/*
 * Declares a class with no properties, constructor parameters or methods.
 */
package com.brarato.service.entity.response

class EmptyResponse
