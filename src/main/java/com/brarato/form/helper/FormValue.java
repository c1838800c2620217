/*
 * Implementations provide their value as a string-keyed map through toServer.
 */
package com.brarato.form.helper;

import java.util.Map;

public interface FormValue {

    Map<String,Object> toServer();
}
