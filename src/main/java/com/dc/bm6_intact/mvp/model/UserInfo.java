package com.dc.bm6_intact.mvp.model;

/**
 * The user record the login endpoints of ApiStores answer with; no caller reads a field of it.
 */
public class UserInfo {
}
