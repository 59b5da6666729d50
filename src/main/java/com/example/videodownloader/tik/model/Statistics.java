package com.example.videodownloader.tik.model;

/**
 * Part of the detail response that nothing reads; kept so that AwemeDetail maps.
 */
public class Statistics {
}
