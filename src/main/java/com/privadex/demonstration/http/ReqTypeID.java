/*
 * Lists identifiers for request addresses: a null id, registration and login.
 */
package com.privadex.demonstration.http;

/**
 * @类说明：请求地址的id
 *
 */
public enum ReqTypeID {
    NULL_ID,
    REGISTER_ID,

    LOGIN_ID;
}
