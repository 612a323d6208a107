package com.pelbeno.cloudflare.r2;

/**
 * Connection settings of the Cloudflare R2 bucket (an S3-compatible store): endpoint, region,
 * bucket and credentials. Set once with setConfiguration; R2StorageService reads them.
 */
public class R2Config {
	public static final String DEFAULT_REGION = "auto"; //$NON-NLS-1$

	private static String endpointUrl;
	private static String accessKey;
	private static String secretKey;
	private static String bucketName;
	private static String region = DEFAULT_REGION;

	private R2Config() {
	}

	public static synchronized void setConfiguration(String endpointUrl, String accessKey, String secretKey, String bucketName,
			String region) {
		R2Config.endpointUrl = endpointUrl;
		R2Config.accessKey = accessKey;
		R2Config.secretKey = secretKey;
		R2Config.bucketName = bucketName;
		R2Config.region = region == null || region.isEmpty() ? DEFAULT_REGION : region;
	}

	public static boolean isConfigured() {
		return notBlank(endpointUrl) && notBlank(accessKey) && notBlank(secretKey) && notBlank(bucketName);
	}

	private static boolean notBlank(String s) {
		return s != null && !s.trim().isEmpty();
	}

	public static String getEndpointUrl() {
		return endpointUrl;
	}

	public static String getAccessKey() {
		return accessKey;
	}

	public static String getSecretKey() {
		return secretKey;
	}

	public static String getBucketName() {
		return bucketName;
	}

	public static String getRegion() {
		return region;
	}
}
