/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.example.paysdk.api;

public interface SdkApi {
}
