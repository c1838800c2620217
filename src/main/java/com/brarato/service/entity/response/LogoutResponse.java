/*
 * Empty response type: it has no fields, so it carries no data beyond its type.
 */
package com.brarato.service.entity.response;

public class LogoutResponse {
}
