package com.brarato.form.model.helpers;
/** Turns a value into another one: an option into its label, an element into what is sent to the server, a server bean into a stored row. */
public interface Convert<T, R> { R apply(T t); }
