package com.pelbeno.cloudflare.r2;

import static org.junit.jupiter.api.Assertions.*;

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

class R2StorageServiceTest {
	private static S3StandInServer server;
	private static final R2StorageService r2 = R2StorageService.getInstance();

	@BeforeAll
	static void start() throws Exception {
		server = new S3StandInServer("test-access", "test-secret");
		server.start(0);
		R2Config.setConfiguration("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort(), "test-access", "test-secret", "docs", "auto");
	}

	@AfterAll
	static void stop() {
		r2.shutdown();
		server.stop();
	}

	@Test
	void uploadListDownloadDelete() {
		byte[] data = "lab result".getBytes(StandardCharsets.UTF_8);
		R2UploadResponse up = r2.uploadFile(data, "report 1.pdf", null, "RECEIPT");
		assertTrue(up.isSuccess(), up.getErrorMessage());
		assertTrue(up.getR2Key().startsWith("RECEIPT/") && up.getR2Key().endsWith("_report_1.pdf"));

		List<R2StorageMetadata> listed = r2.listFiles("RECEIPT");
		assertEquals(1, listed.size());
		assertEquals("RECEIPT", listed.get(0).getCategory());
		R2StorageMetadata meta = r2.getFileMetadata(up.getR2Key());
		assertEquals("application/pdf", meta.getContentType());
		assertEquals("report_1.pdf", meta.getFileName());
		assertArrayEquals(data, r2.downloadFile(up.getR2Key()));

		assertTrue(r2.deleteFile(up.getR2Key()));
		assertFalse(r2.fileExists(up.getR2Key()));
		assertNull(r2.getFileMetadata(up.getR2Key()));
		assertFalse(r2.uploadFile(new byte[0], "empty.txt", null, "RECEIPT").isSuccess());
	}

	@Test
	void presignedUrlGivesTimeLimitedAccess() throws Exception {
		String key = r2.uploadFile("x-ray".getBytes(StandardCharsets.UTF_8), "scan.txt", "text/plain", "SCANS").getR2Key();
		String url = r2.generatePresignedUrl(key, 5);
		assertTrue(url.contains("X-Amz-Expires=300"));
		HttpClient http = HttpClient.newHttpClient();
		HttpResponse<String> ok = http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, ok.statusCode());
		assertEquals("x-ray", ok.body());
		String forged = url.replace("X-Amz-Expires=300", "X-Amz-Expires=99999");
		assertEquals(403, http.send(HttpRequest.newBuilder(URI.create(forged)).build(), HttpResponse.BodyHandlers.ofString()).statusCode());
	}
}
