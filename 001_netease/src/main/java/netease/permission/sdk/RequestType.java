/*
 * Names the request policies: default, never request, or request every time, with variants.
 */
package netease.permission.sdk;

public enum RequestType{
    DEFAULT,
    NOT_REQUEST,
    EVERYTIME_REQUEST_COMPULSORY,
    EVERYTIME_REQUEST_NOT_COMPULSORY,
    EVERYTIME_REQUEST_WITH_GUIDE_NOT_COMPULSORY
}
