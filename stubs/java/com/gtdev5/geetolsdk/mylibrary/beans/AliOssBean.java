package com.gtdev5.geetolsdk.mylibrary.beans;

/**
 * Stand-in for the geetol SDK's OSS parameters of the app data: bucket, endpoint and the key pair
 * the OSS client signs with.
 */
public class AliOssBean {
    private String bucketName;
    private String endpoint;
    private String accessKeyId;
    private String accessKeySecret;

    public String getBucketName() {
        return bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }
}
