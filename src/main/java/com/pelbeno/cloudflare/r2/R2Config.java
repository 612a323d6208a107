package com.pelbeno.cloudflare.r2;

import com.telvelix.config.AppConfig;

/**
 * Connection settings of the Cloudflare R2 bucket (an S3-compatible store): endpoint, region,
 * bucket and credentials. Set with setConfiguration, else read from the program's settings file
 * (r2_endpoint_url, r2_access_key, r2_secret_key, r2_bucket_name, r2_region); R2StorageService
 * reads them.
 */
public class R2Config {
	public static final String DEFAULT_REGION = "auto"; //$NON-NLS-1$

	/**
	 * Static, so one configuration holds for the whole program.
	 */
	private static String endpointUrl;
	private static String accessKey;
	private static String secretKey;
	private static String bucketName;
	private static String region;

	private R2Config() {
	}

	/**
	 * Values set here win over the settings file. A blank value falls back to the file, field by
	 * field.
	 */
	public static synchronized void setConfiguration(String endpointUrl, String accessKey, String secretKey, String bucketName,
			String region) {
		R2Config.endpointUrl = endpointUrl;
		R2Config.accessKey = accessKey;
		R2Config.secretKey = secretKey;
		R2Config.bucketName = bucketName;
		R2Config.region = region;
	}

	public static boolean isConfigured() {
		// Region isn't required, because getRegion falls back to "auto".
		return notBlank(getEndpointUrl()) && notBlank(getAccessKey()) && notBlank(getSecretKey()) && notBlank(getBucketName());
	}

	private static boolean notBlank(String s) {
		return s != null && !s.trim().isEmpty();
	}

	private static String setting(String value, String key) {
		// Blank counts as unset, so an empty string doesn't hide the setting.
		return notBlank(value) ? value : AppConfig.getString(key);
	}

	public static String getEndpointUrl() {
		return setting(endpointUrl, "r2_endpoint_url"); //$NON-NLS-1$
	}

	public static String getAccessKey() {
		return setting(accessKey, "r2_access_key"); //$NON-NLS-1$
	}

	public static String getSecretKey() {
		return setting(secretKey, "r2_secret_key"); //$NON-NLS-1$
	}

	public static String getBucketName() {
		return setting(bucketName, "r2_bucket_name"); //$NON-NLS-1$
	}

	public static String getRegion() {
		String value = setting(region, "r2_region"); //$NON-NLS-1$
		return notBlank(value) ? value : DEFAULT_REGION;
	}
}
