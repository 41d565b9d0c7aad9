// Stand-in for the Facebook SDK's com.facebook.HttpMethod: not the real SDK.
package com.facebook;

public enum HttpMethod { GET, POST, DELETE }
