/*
 * Runs uploads, listings, downloads, deletes and presigned links against an S3-compatible server
 * on the loopback address, through the CloudflareR2Util helpers and the shared R2StorageService.
 * Before any test runs, the setup gives R2Config the server's port and the same access key and
 * secret the server was built with. After all tests, the service is shut down before the server
 * stops.
 */
package com.pelbeno.cloudflare.r2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelbeno.cloudflare.r2.stub.S3StandInServer;
import com.telvelix.model.DocumentMeta;
import com.telvelix.model.DocumentType;
import com.telvelix.model.User;

/** Documents go to the R2 stand-in and come back through CloudflareR2Util / R2StorageService. */
class R2StorageServiceTest {
	private static S3StandInServer server;
	/**
	 * Shared by all tests and used directly for metadata, existence checks and raw downloads; it
	 * is shut down in stop.
	 */
	private static final R2StorageService r2 = R2StorageService.getInstance();

	@BeforeAll
	static void start() throws Exception {
		server = new S3StandInServer("test-access", "test-secret");
		// Port 0 picks a free port, which is read back with getPort to build the endpoint URL.
		server.start(0);
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		R2Config.setConfiguration("http://" + host + ":" + server.getPort(), "test-access", "test-secret", "docs", "auto");
	}

	@AfterAll
	static void stop() {
		r2.shutdown();
		server.stop();
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	void uploadDocumentRecordsWhereItWent() {
		User user = new User("u1");
		user.setFirstName("Ana");
		DocumentMeta meta = CloudflareR2Util.uploadDocument("t1", "o1", "Customer", "42", "Rahim", "Rahim", "report 1.pdf",
				bytes("lab result"), null, DocumentType.LAB_REPORT, "CBC", user);
		// The key starts with DOCUMENTS, the tenant, the entity type, the entity id and the
		// document id. The file name follows with its space turned into an underscore, so "report
		// 1.pdf" ends the key as "_report_1.pdf".
		assertTrue(meta.getR2Key().startsWith("DOCUMENTS/t1/Customer/42/" + meta.getDocumentId() + "/"));
		assertTrue(meta.getR2Key().endsWith("_report_1.pdf"));
		// No MIME type is passed, and application/pdf is expected from the .pdf name. The size 10
		// is the UTF-8 byte count of "lab result".
		assertEquals("application/pdf", meta.getMimeType());
		assertEquals(10L, meta.getFileSize());
		assertEquals("LAB_REPORT", meta.getDocumentTypeName());
		assertEquals("u1", meta.getPerformerId());
		// An empty byte array is refused with a RuntimeException.
		assertThrows(RuntimeException.class, () -> CloudflareR2Util.uploadDocument("t1", "o1", "Customer", "42", "Rahim", "Rahim",
				"empty.txt", new byte[0], null, DocumentType.OTHER, null, user));
	}

	@Test
	void downloadListDeleteAndMetadata() throws Exception {
		DocumentMeta meta = CloudflareR2Util.uploadDocument("t1", "o1", "Supplier", "7", "Acme", null, "scan.txt", bytes("x-ray"),
				"text/plain", DocumentType.IMAGE, null, null);
		List<R2StorageMetadata> listed = CloudflareR2Util.listCustomerDocuments("t1", "Supplier", "7");
		assertEquals(1, listed.size());
		// The listing for tenant t1, entity Supplier 7 finds the one upload and reports its
		// category as DOCUMENTS.
		assertEquals("DOCUMENTS", listed.get(0).getCategory());
		try (InputStream in = CloudflareR2Util.downloadDocument(meta)) {
			assertArrayEquals(bytes("x-ray"), in.readAllBytes());
		}
		// The object's metadata keeps the MIME type that was passed and the original file name.
		R2StorageMetadata head = r2.getFileMetadata(meta.getR2Key());
		assertEquals("text/plain", head.getContentType());
		assertEquals("scan.txt", head.getFileName());
		assertArrayEquals(bytes("x-ray"), r2.downloadFile(meta.getR2Key()));

		// After deleteDocument returns true, the key no longer exists: metadata is null and
		// downloadFile throws R2StorageException.
		assertTrue(CloudflareR2Util.deleteDocument(meta));
		assertFalse(r2.fileExists(meta.getR2Key()));
		assertNull(r2.getFileMetadata(meta.getR2Key()));
		assertThrows(R2StorageException.class, () -> r2.downloadFile(meta.getR2Key()));
	}

	@Test
	void presignedUrlGivesTimeLimitedAccess() throws Exception {
		String key = r2.uploadFile(bytes("x-ray"), "scan.txt", "text/plain", "SCANS").getR2Key();
		// The expiry is given in minutes; 5 minutes becomes X-Amz-Expires=300 seconds in the URL.
		String url = CloudflareR2Util.generatePresignedUrl(key, 5);
		assertTrue(url.contains("X-Amz-Expires=300"));
		HttpClient http = HttpClient.newHttpClient();
		HttpResponse<String> ok = http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, ok.statusCode());
		assertEquals("x-ray", ok.body());
		// Changing only the expiry in the query no longer matches the signature, and the server
		// answers 403.
		String forged = url.replace("X-Amz-Expires=300", "X-Amz-Expires=99999");
		assertEquals(403, http.send(HttpRequest.newBuilder(URI.create(forged)).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
	}
}
