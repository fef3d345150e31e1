package com.example.king.adlibrary.facebook.model;

/**
 * The ad data a native ad container is bound with.
 */
public class AdInfo {
}
