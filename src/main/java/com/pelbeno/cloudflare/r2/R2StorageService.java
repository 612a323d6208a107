/*
 * Uploads, downloads, lists, inspects and deletes objects in a Cloudflare R2 bucket through the
 * S3-compatible AWS SDK client, and builds presigned GET URLs, with endpoint, region, credentials
 * and bucket read from R2Config. One shared instance creates a single S3Client on first use and
 * reuses it until shutdown closes it, so R2Config must be set before any call that reaches the
 * client. Every upload path ends in one private method: stream input is buffered into a byte
 * array, the array is checked for emptiness and rewrapped with a known length, and the key,
 * content type and stored metadata come from R2HelperService. Failures are reported in different
 * ways: uploads return failure responses, delete and exists return false, getFileMetadata returns
 * null for a 404, and the other read operations throw R2StorageException.
 */
package com.pelbeno.cloudflare.r2;

import com.telvelix.PosLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.ResponseBytes;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.DeleteObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.GetObjectResponse;
import software.amazon.awssdk.services.s3.model.HeadObjectRequest;
import software.amazon.awssdk.services.s3.model.HeadObjectResponse;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Request;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Response;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.model.S3Exception;
import software.amazon.awssdk.services.s3.model.S3Object;
import software.amazon.awssdk.services.s3.presigner.S3Presigner;
import software.amazon.awssdk.services.s3.presigner.model.GetObjectPresignRequest;
import software.amazon.awssdk.services.s3.presigner.model.PresignedGetObjectRequest;

/**
 * Core R2 operations service using AWS SDK v2 S3 Client
 * Cloudflare R2 is S3-compatible, so we use the standard S3 client
 * with a custom endpoint
 */
public class R2StorageService {
	/**
	 * Lazily created by getInstance under the class lock, so every caller shares this object and
	 * its client.
	 */
	private static R2StorageService instance;
	/**
	 * Built once by getS3Client and then reused by all operations; it stays null if building
	 * fails, so the next call tries again.
	 */
	private S3Client s3Client;

	private R2StorageService() {
		// Private constructor for singleton
	}

	/**
	 * The method is synchronized, so two threads calling it at the same time still get one
	 * instance.
	 */
	public static synchronized R2StorageService getInstance() {
		if (instance == null) {
			instance = new R2StorageService();
		}
		return instance;
	}

	/**
	 * Get or create the S3 client configured for R2
	 */
	private S3Client getS3Client() {
		// The configuration check runs on every call, even after the client exists, so an
		// unconfigured R2Config blocks each operation that goes through this method.
		if (!R2Config.isConfigured()) {
			throw new R2StorageException("R2 configuration not set. Call R2Config.setConfiguration() first.");
		}

		// The outer check skips the lock once the client is built; the inner check makes a second
		// thread that was waiting on the lock reuse the client the first thread built.
		if (s3Client == null) {
			synchronized (this) {
				if (s3Client == null) {
					try {
						// Cloudflare R2 uses standard S3 credentials
						AwsBasicCredentials credentials = AwsBasicCredentials.create(R2Config.getAccessKey(),
								R2Config.getSecretKey());

						// Build S3 client with R2 endpoint
						// R2 is S3-compatible, so we override the default AWS S3 endpoint
						s3Client = S3Client.builder()
								.endpointOverride(URI.create(R2Config.getEndpointUrl()))
								.region(Region.of(R2Config.getRegion()))
								.credentialsProvider(StaticCredentialsProvider.create(credentials))
								.build();

						PosLog.info(getClass(), "R2 S3Client initialized successfully");
					} catch (Exception e) {
						PosLog.error(getClass(), "Failed to initialize R2 S3Client", e);
						// Any build failure, such as a malformed endpoint URI or an unknown region
						// string, is wrapped so that callers only see R2StorageException.
						throw new R2StorageException("Failed to initialize R2 client", e);
					}
				}
			}
		}
		return s3Client;
	}

	/**
	 * Upload file from byte array
	 */
	public R2UploadResponse uploadFile(byte[] fileData, String fileName, String contentType, String category) {
		// Both null and zero-length arrays return a failure response without contacting R2; the
		// stream overload also ends here, so an empty stream fails the same way.
		if (fileData == null || fileData.length == 0) {
			return R2UploadResponse.failure("File data is empty");
		}

		// Passing the array length lets the private overload set Content-Length exactly, for
		// example 2048 bytes for a 2 KB array.
		return uploadFile(new ByteArrayInputStream(fileData), fileName, contentType, category, (long) fileData.length);
	}

	/**
	 * Upload file from InputStream
	 */
	public R2UploadResponse uploadFile(InputStream inputStream, String fileName, String contentType, String category) {
		try {
			// We need to read the stream into a byte array to get content length
			// (This is a simple approach; for large files, consider streaming with
			// multipart upload)
			byte[] buffer = new byte[8192];
			// The whole stream is copied into memory in 8 KB chunks, so memory use grows with the
			// file size.
			java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
			byte[] fileData = output.toByteArray();

			// Delegates to the byte-array overload so that the emptiness check and the length
			// handling live in one place.
			return uploadFile(fileData, fileName, contentType, category);
		} catch (IOException e) {
			PosLog.error(getClass(), "Failed to read input stream", e);
			// Only read errors are caught here; upload errors are already turned into failure
			// responses further down.
			return R2UploadResponse.failure("Failed to read input stream: " + e.getMessage());
		}
	}

	/**
	 * Internal upload method with known content length
	 */
	private R2UploadResponse uploadFile(InputStream inputStream, String fileName, String contentType, String category,
			Long fileSize) {
		// Every exception is caught below and turned into an R2UploadResponse failure, so this
		// path never throws to the caller.
		try {
			// Generate unique R2 key
			String r2Key = R2HelperService.generateUniqueKey(category, fileName);

			// Determine content type if not provided
			if (contentType == null || contentType.isEmpty()) {
				// The type is only guessed from the file name when the caller passes null or an
				// empty string; a supplied type is used as given.
				contentType = R2HelperService.detectContentType(fileName);
			}

			// Build metadata
			Map<String, String> metadata = new HashMap<>();
			// The sanitized name stored here is what getFileMetadata later returns as the file
			// name.
			metadata.put("original-filename", R2HelperService.sanitizeFileName(fileName));
			// A null category is recorded as UNCATEGORIZED in metadata, while the raw category
			// value is still what generateUniqueKey receives.
			metadata.put("category", category != null ? category : "UNCATEGORIZED");
			// Date.toString uses the JVM default time zone, so this value is human-readable text
			// rather than a sortable timestamp.
			metadata.put("upload-date", new Date().toString());

			// Create PutObjectRequest
			PutObjectRequest putRequest = PutObjectRequest.builder()
					.bucket(R2Config.getBucketName())
					.key(r2Key)
					.contentType(contentType)
					.contentLength(fileSize)
					.metadata(metadata)
					.build();

			// Upload to R2
			getS3Client().putObject(putRequest, RequestBody.fromInputStream(inputStream, fileSize));

			PosLog.info(getClass(),
					"Successfully uploaded file to R2: " + r2Key + " (" + R2HelperService.formatFileSize(fileSize) + ")");

			// The response carries the generated key, which callers need for every later download,
			// delete or metadata lookup.
			return R2UploadResponse.success(r2Key, fileSize);

		} catch (S3Exception e) {
			// For S3 errors, the message is taken from the service's error details rather than
			// from the exception text.
			PosLog.error(getClass(), "R2 upload failed (S3Exception): " + e.awsErrorDetails().errorMessage(), e);
			return R2UploadResponse.failure("R2 upload failed: " + e.awsErrorDetails().errorMessage());
		} catch (Exception e) {
			PosLog.error(getClass(), "R2 upload failed (Unexpected error): " + e.getMessage(), e);
			return R2UploadResponse.failure("Upload failed: " + e.getMessage());
		}
	}

	/**
	 * Download file as byte array
	 */
	public byte[] downloadFile(String r2Key) {
		try {
			GetObjectRequest getRequest = GetObjectRequest.builder()
					.bucket(R2Config.getBucketName())
					.key(r2Key)
					.build();

			// The whole object body is read into memory before returning.
			ResponseBytes<GetObjectResponse> objectBytes = getS3Client().getObjectAsBytes(getRequest);

			byte[] data = objectBytes.asByteArray();

			PosLog.info(getClass(),
					"Successfully downloaded file from R2: " + r2Key + " (" + R2HelperService.formatFileSize(data.length)
							+ ")");

			return data;

		} catch (S3Exception e) {
			PosLog.error(getClass(), "R2 download failed: " + e.awsErrorDetails().errorMessage(), e);
			throw new R2StorageException(
					"Failed to download file from R2: " + e.awsErrorDetails().errorMessage(), e);
		} catch (Exception e) {
			PosLog.error(getClass(), "R2 download failed: " + e.getMessage(), e);
			throw new R2StorageException("Failed to download file from R2", e);
		}
	}

	/**
	 * Download file as InputStream
	 */
	public InputStream downloadFileAsStream(String r2Key) {
		try {
			GetObjectRequest getRequest = GetObjectRequest.builder()
					.bucket(R2Config.getBucketName())
					.key(r2Key)
					.build();

			// The caller owns the returned stream and must close it, because it is backed by the
			// open HTTP response.
			InputStream stream = getS3Client().getObject(getRequest);

			PosLog.info(getClass(), "Successfully opened stream for R2 file: " + r2Key);

			return stream;

		} catch (S3Exception e) {
			PosLog.error(getClass(), "R2 download stream failed: " + e.awsErrorDetails().errorMessage(), e);
			throw new R2StorageException(
					"Failed to download file stream from R2: " + e.awsErrorDetails().errorMessage(), e);
		} catch (Exception e) {
			PosLog.error(getClass(), "R2 download stream failed: " + e.getMessage(), e);
			throw new R2StorageException("Failed to download file stream from R2", e);
		}
	}

	/**
	 * List files by category prefix
	 */
	public List<R2StorageMetadata> listFiles(String category) {
		// A category such as INVOICE becomes the prefix "INVOICE/", which matches keys under that
		// folder but not a key like "INVOICES/x".
		return listFiles(category + "/", 1000);
	}

	/**
	 * List files by custom prefix with max results
	 */
	public List<R2StorageMetadata> listFiles(String prefix, int maxResults) {
		try {
			// Only a single request is made, and no continuation token is followed, so at most
			// maxResults keys from the first response page are returned.
			ListObjectsV2Request listRequest = ListObjectsV2Request.builder()
					.bucket(R2Config.getBucketName())
					.prefix(prefix)
					.maxKeys(maxResults)
					.build();

			ListObjectsV2Response listResponse = getS3Client().listObjectsV2(listRequest);

			List<R2StorageMetadata> metadataList = new ArrayList<>();
			for (S3Object s3Object : listResponse.contents()) {
				R2StorageMetadata metadata = new R2StorageMetadata();
				metadata.setR2Key(s3Object.key());
				metadata.setFileSize(s3Object.size());
				// A list response holds no content type or user metadata, so those fields stay
				// empty here, unlike in getFileMetadata.
				metadata.setUploadedDate(Date.from(s3Object.lastModified()));

				// Extract category from key
				String key = s3Object.key();
				// The category is the text before the first slash; for "INVOICE/2f/a.pdf" it is
				// INVOICE, and keys with no slash leave the category unset.
				if (key.contains("/")) {
					String cat = key.substring(0, key.indexOf("/"));
					metadata.setCategory(cat);
				}

				metadataList.add(metadata);
			}

			PosLog.info(getClass(), "Listed " + metadataList.size() + " files from R2 with prefix: " + prefix);

			return metadataList;

		} catch (S3Exception e) {
			PosLog.error(getClass(), "R2 list failed: " + e.awsErrorDetails().errorMessage(), e);
			throw new R2StorageException(
					"Failed to list files from R2: " + e.awsErrorDetails().errorMessage(), e);
		} catch (Exception e) {
			PosLog.error(getClass(), "R2 list failed: " + e.getMessage(), e);
			throw new R2StorageException("Failed to list files from R2", e);
		}
	}

	/**
	 * Delete file from R2
	 */
	public boolean deleteFile(String r2Key) {
		try {
			DeleteObjectRequest deleteRequest = DeleteObjectRequest.builder()
					.bucket(R2Config.getBucketName())
					.key(r2Key)
					.build();

			// Returns true whenever the call does not throw; any exception is logged and becomes
			// false, so callers cannot tell the cause of a failure.
			getS3Client().deleteObject(deleteRequest);

			PosLog.info(getClass(), "Successfully deleted file from R2: " + r2Key);
			return true;

		} catch (S3Exception e) {
			PosLog.error(getClass(), "R2 delete failed: " + e.awsErrorDetails().errorMessage(), e);
			return false;
		} catch (Exception e) {
			PosLog.error(getClass(), "R2 delete failed: " + e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Check if file exists in R2
	 */
	public boolean fileExists(String r2Key) {
		try {
			HeadObjectRequest headRequest = HeadObjectRequest.builder()
					.bucket(R2Config.getBucketName())
					.key(r2Key)
					.build();

			getS3Client().headObject(headRequest);
			return true;

		} catch (S3Exception e) {
			// A 404 means the object is absent and is not logged; other errors also return false,
			// so false does not prove the key is missing.
			if (e.statusCode() == 404) {
				return false;
			}
			PosLog.error(getClass(), "R2 file exists check failed: " + e.awsErrorDetails().errorMessage(), e);
			return false;
		} catch (Exception e) {
			PosLog.error(getClass(), "R2 file exists check failed: " + e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Get file metadata without downloading the file
	 */
	public R2StorageMetadata getFileMetadata(String r2Key) {
		try {
			HeadObjectRequest headRequest = HeadObjectRequest.builder()
					.bucket(R2Config.getBucketName())
					.key(r2Key)
					.build();

			// HEAD returns headers and user metadata without the body, so this works the same for
			// large objects.
			HeadObjectResponse headResponse = getS3Client().headObject(headRequest);

			R2StorageMetadata metadata = new R2StorageMetadata();
			metadata.setR2Key(r2Key);
			metadata.setFileSize(headResponse.contentLength());
			metadata.setContentType(headResponse.contentType());
			metadata.setUploadedDate(Date.from(headResponse.lastModified()));

			// Extract category from key
			if (r2Key.contains("/")) {
				String category = r2Key.substring(0, r2Key.indexOf("/"));
				metadata.setCategory(category);
			}

			// Try to get original filename from metadata
			if (headResponse.metadata() != null && headResponse.metadata().containsKey("original-filename")) {
				// Reads back the sanitized name written under the same key at upload.
				metadata.setFileName(headResponse.metadata().get("original-filename"));
			}

			return metadata;

		} catch (S3Exception e) {
			// A missing object gives null instead of an exception, while other service errors are
			// rethrown.
			if (e.statusCode() == 404) {
				PosLog.info(getClass(), "File not found in R2: " + r2Key);
				return null;
			}
			PosLog.error(getClass(), "R2 get metadata failed: " + e.awsErrorDetails().errorMessage(), e);
			throw new R2StorageException(
					"Failed to get file metadata from R2: " + e.awsErrorDetails().errorMessage(), e);
		} catch (Exception e) {
			PosLog.error(getClass(), "R2 get metadata failed: " + e.getMessage(), e);
			throw new R2StorageException("Failed to get file metadata from R2", e);
		}
	}

	/**
	 * Generate presigned URL for temporary file access
	 * 
	 * @param r2Key            R2 object key
	 * @param expirationMinutes URL expiration time in minutes
	 * @return Presigned URL string
	 */
	public String generatePresignedUrl(String r2Key, int expirationMinutes) {
		try {
			// Builds a separate presigner from the same R2Config values on each call instead of
			// using getS3Client, so the isConfigured check is not applied here.
			S3Presigner presigner = S3Presigner.builder()
					.endpointOverride(URI.create(R2Config.getEndpointUrl()))
					.region(Region.of(R2Config.getRegion()))
					.credentialsProvider(
							StaticCredentialsProvider.create(
									AwsBasicCredentials.create(R2Config.getAccessKey(), R2Config.getSecretKey())))
					.build();

			GetObjectRequest getRequest = GetObjectRequest.builder()
					.bucket(R2Config.getBucketName())
					.key(r2Key)
					.build();

			GetObjectPresignRequest presignRequest = GetObjectPresignRequest.builder()
					.signatureDuration(Duration.ofMinutes(expirationMinutes))
					.getObjectRequest(getRequest)
					.build();

			// Signing is done locally with the credentials and makes no request to R2, so it does
			// not check that the key exists.
			PresignedGetObjectRequest presignedRequest = presigner.presignGetObject(presignRequest);

			String url = presignedRequest.url().toString();

			// The presigner is closed once the URL string has been copied out of the signed
			// request.
			presigner.close();

			PosLog.info(getClass(),
					"Generated presigned URL for R2 file: " + r2Key + " (expires in " + expirationMinutes + " minutes)");

			return url;

		} catch (S3Exception e) {
			PosLog.error(getClass(), "R2 presigned URL generation failed: " + e.awsErrorDetails().errorMessage(), e);
			throw new R2StorageException(
					"Failed to generate presigned URL: " + e.awsErrorDetails().errorMessage(), e);
		} catch (Exception e) {
			PosLog.error(getClass(), "R2 presigned URL generation failed: " + e.getMessage(), e);
			throw new R2StorageException("Failed to generate presigned URL", e);
		}
	}

	/**
	 * Close the S3 client (cleanup)
	 */
	public void shutdown() {
		// Closes the shared client, but the field keeps its reference to the closed client
		// afterwards.
		if (s3Client != null) {
			try {
				s3Client.close();
				PosLog.info(getClass(), "R2 S3Client closed successfully");
			} catch (Exception e) {
				PosLog.error(getClass(), "Error closing R2 S3Client", e);
			}
		}
	}
}
