/*
 * Lists the two request kinds, Post and Get, that a caller can pick.
 */
package com.privadex.demonstration.http;

/**
 * 请求类型  GET,POST
 *
 */
public enum HttpMethod {
    Post, Get;
}
