/*
 * Each request takes one path through handle: it reads the whole body, checks the Signature V4,
 * takes the bucket from a dotted Host name or else from the first path segment, and then stores,
 * returns, deletes or lists objects. The objects live only in this process.
 */
package com.pelbeno.cloudflare.r2.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for Cloudflare R2 (an S3-compatible object store), which can't be reached here.
 * A small S3-protocol server on this machine, kept in memory: PUT/GET/HEAD/DELETE of objects
 * (with x-amz-meta-* metadata, plain or aws-chunked bodies) and ListObjectsV2. Every request
 * must carry an AWS Signature V4 (header or presigned query) made with the one access key and
 * secret it is started with; presigned links stop working once X-Amz-Expires has passed.
 * Path-style (/bucket/key) and host-style (bucket.host/key) addresses are both taken; buckets
 * exist on first use. Start: java ... S3StandInServer PORT ACCESS_KEY SECRET_KEY
 */
public class S3StandInServer {
	private static final DateTimeFormatter AMZ_DATE = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

	private static class StoredObject {
		byte[] data;
		String contentType;
		String etag;
		Instant lastModified;
		Map<String, String> metadata = new TreeMap<>();
	}

	private final String accessKey;
	private final String secretKey;
	private final Map<String, ConcurrentSkipListMap<String, StoredObject>> buckets = new HashMap<>();
	private HttpServer server;

	public S3StandInServer(String accessKey, String secretKey) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
		S3StandInServer s = new S3StandInServer(args.length > 1 ? args[1] : "r2-access", args.length > 2 ? args[2] : "r2-secret");
		s.start(port);
		System.out.println("S3 stand-in listening on http://localhost:" + s.getPort());
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Any bucket name is created on first use, so a misspelt bucket gives an empty listing or 404
	 * NoSuchKey, where the S3 API answers NoSuchBucket.
	 */
	private synchronized ConcurrentSkipListMap<String, StoredObject> bucket(String name) {
		return buckets.computeIfAbsent(name, k -> new ConcurrentSkipListMap<>());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String rawPath = ex.getRequestURI().getRawPath();
			Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
			String authError = verifySignature(ex, rawPath, query);
			if (authError != null) {
				error(ex, 403, authError.startsWith("Request has expired") ? "AccessDenied" : "SignatureDoesNotMatch", authError);
				return;
			}
			String path = decode(rawPath.substring(1));
			String host = ex.getRequestHeaders().getFirst("Host");
			String bucketName;
			String key;
			String hostName = host == null ? "" : host.replaceAll(":\\d+$", "");
			if (hostName.contains(".") && !hostName.matches("[0-9.]+")) {
				bucketName = hostName.substring(0, hostName.indexOf('.'));
				key = path;
			}
			else {
				int slash = path.indexOf('/');
				bucketName = slash < 0 ? path : path.substring(0, slash);
				key = slash < 0 ? "" : path.substring(slash + 1);
			}
			ConcurrentSkipListMap<String, StoredObject> bucket = bucket(bucketName);
			String method = ex.getRequestMethod();
			if (key.isEmpty()) {
				if ("GET".equals(method)) {
					list(ex, bucketName, bucket, query);
				}
				else {
					// Any method other than GET on a bucket gets 200 with no body and removes
					// nothing, whereas the S3 API answers DELETE of a bucket with 204 and deletes
					// it.
					ex.sendResponseHeaders(200, -1);
				}
				return;
			}
			switch (method) {
				case "PUT":
					put(ex, bucket, key, body);
					break;
				case "GET":
				case "HEAD":
					StoredObject obj = bucket.get(key);
					if (obj == null) {
						error(ex, 404, "NoSuchKey", "The specified key does not exist.");
						return;
					}
					Headers h = ex.getResponseHeaders();
					h.set("Content-Type", obj.contentType);
					h.set("ETag", obj.etag);
					h.set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(obj.lastModified.atZone(ZoneOffset.UTC)));
					obj.metadata.forEach((k, v) -> h.set("x-amz-meta-" + k, v));
					if ("HEAD".equals(method)) {
						h.set("Content-Length", String.valueOf(obj.data.length));
						ex.sendResponseHeaders(200, -1);
					}
					else {
						// The whole object is always sent. Range, If-Match, If-None-Match and the
						// other conditional headers are ignored, unlike the S3 API, which answers
						// 206, 304 or 412 to them.
						ex.sendResponseHeaders(200, obj.data.length == 0 ? -1 : obj.data.length);
						try (OutputStream out = ex.getResponseBody()) {
							out.write(obj.data);
						}
					}
					break;
				case "DELETE":
					bucket.remove(key);
					ex.sendResponseHeaders(204, -1);
					break;
				default:
					error(ex, 405, "MethodNotAllowed", method);
			}
		} catch (Exception e) {
			error(ex, 500, "InternalError", String.valueOf(e.getMessage()));
		} finally {
			ex.close();
		}
	}

	private void put(HttpExchange ex, Map<String, StoredObject> bucket, String key, byte[] body) throws Exception {
		Headers rh = ex.getRequestHeaders();
		String sha = rh.getFirst("x-amz-content-sha256");
		String encoding = rh.getFirst("Content-Encoding");
		if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"))) {
			// The chunk signatures are stripped without being checked, whereas the S3 API verifies
			// each chunk against the seed signature. Content-MD5 is not checked on any PUT.
			body = decodeChunked(body);
		}
		else if (sha != null && sha.matches("[0-9a-f]{64}") && !sha.equals(hex(MessageDigest.getInstance("SHA-256").digest(body)))) {
			error(ex, 400, "XAmzContentSHA256Mismatch", "The provided 'x-amz-content-sha256' header does not match what was computed.");
			return;
		}
		StoredObject obj = new StoredObject();
		obj.data = body;
		obj.contentType = rh.getFirst("Content-Type") == null ? "binary/octet-stream" : rh.getFirst("Content-Type");
		obj.etag = "\"" + hex(MessageDigest.getInstance("MD5").digest(body)) + "\"";
		obj.lastModified = Instant.now();
		for (Map.Entry<String, List<String>> e : rh.entrySet()) {
			String name = e.getKey().toLowerCase();
			if (name.startsWith("x-amz-meta-")) {
				obj.metadata.put(name.substring("x-amz-meta-".length()), e.getValue().get(0));
			}
		}
		bucket.put(key, obj);
		ex.getResponseHeaders().set("ETag", obj.etag);
		ex.sendResponseHeaders(200, -1);
	}

	/** aws-chunked body: "hex-size;chunk-signature=...\r\n data \r\n" ... ending with a 0-size chunk. */
	private static byte[] decodeChunked(byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int pos = 0;
		while (pos < body.length) {
			int lineEnd = indexOf(body, pos);
			String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
			int size = Integer.parseInt(header.split(";")[0].trim(), 16);
			pos = lineEnd + 2;
			if (size == 0) {
				break;
			}
			out.write(body, pos, size);
			pos += size + 2;
		}
		return out.toByteArray();
	}

	private static int indexOf(byte[] b, int from) {
		for (int i = from; i < b.length - 1; i++) {
			if (b[i] == '\r' && b[i + 1] == '\n') {
				return i;
			}
		}
		return b.length;
	}

	private void list(HttpExchange ex, String bucketName, ConcurrentSkipListMap<String, StoredObject> bucket,
			Map<String, List<String>> query) throws IOException {
		// Only prefix and max-keys are read. Continuation-token, start-after and delimiter are
		// ignored, and no NextContinuationToken is returned, so a truncated listing cannot be
		// paged as with the S3 API.
		String prefix = first(query, "prefix", "");
		int maxKeys = Integer.parseInt(first(query, "max-keys", "1000"));
		StringBuilder items = new StringBuilder();
		int count = 0;
		boolean truncated = false;
		for (Map.Entry<String, StoredObject> e : bucket.tailMap(prefix).entrySet()) {
			if (!e.getKey().startsWith(prefix)) {
				break;
			}
			if (count == maxKeys) {
				truncated = true;
				break;
			}
			StoredObject o = e.getValue();
			items.append("<Contents><Key>").append(xml(e.getKey())).append("</Key><LastModified>")
					.append(ISO.format(o.lastModified)).append("</LastModified><ETag>").append(xml(o.etag))
					.append("</ETag><Size>").append(o.data.length).append("</Size><StorageClass>STANDARD</StorageClass></Contents>");
			count++;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Name>"
				+ xml(bucketName) + "</Name><Prefix>" + xml(prefix) + "</Prefix><KeyCount>" + count + "</KeyCount><MaxKeys>" + maxKeys
				+ "</MaxKeys><IsTruncated>" + truncated + "</IsTruncated>" + items + "</ListBucketResult>";
		send(ex, 200, xml);
	}

	/** Checks the AWS Signature V4 of the request; null when it is good, else the reason. */
	private String verifySignature(HttpExchange ex, String rawPath, Map<String, List<String>> query) throws Exception {
		Headers rh = ex.getRequestHeaders();
		String credential;
		String signedHeaders;
		String signature;
		String amzDate;
		String payloadHash;
		boolean presigned = query.containsKey("X-Amz-Signature");
		if (presigned) {
			credential = first(query, "X-Amz-Credential", "");
			signedHeaders = first(query, "X-Amz-SignedHeaders", "");
			signature = first(query, "X-Amz-Signature", "");
			amzDate = first(query, "X-Amz-Date", "");
			payloadHash = "UNSIGNED-PAYLOAD";
			Instant signedAt = ZonedDateTime.parse(amzDate, AMZ_DATE).toInstant();
			long expires = Long.parseLong(first(query, "X-Amz-Expires", "0"));
			if (Instant.now().isAfter(signedAt.plusSeconds(expires))) {
				return "Request has expired";
			}
		}
		else {
			// Header-signed requests get no time check. The S3 API refuses an X-Amz-Date too far
			// from its own clock (RequestTimeTooSkewed), but this server accepts any date.
			String auth = rh.getFirst("Authorization");
			if (auth == null || !auth.startsWith("AWS4-HMAC-SHA256 ")) {
				return "Missing AWS Signature V4 authorization";
			}
			Map<String, String> parts = new HashMap<>();
			for (String p : auth.substring(17).split(",")) {
				String[] kv = p.trim().split("=", 2);
				parts.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			credential = parts.getOrDefault("Credential", "");
			signedHeaders = parts.getOrDefault("SignedHeaders", "");
			signature = parts.getOrDefault("Signature", "");
			amzDate = rh.getFirst("X-Amz-Date");
			payloadHash = rh.getFirst("x-amz-content-sha256");
		}
		String[] scope = credential.split("/", 2);
		if (scope.length < 2 || !scope[0].equals(accessKey)) {
			return "The access key does not exist";
		}
		String[] scopeParts = scope[1].split("/");
		TreeMap<String, List<String>> sortedQuery = new TreeMap<>();
		query.forEach((k, v) -> {
			if (!k.equals("X-Amz-Signature")) {
				List<String> values = new ArrayList<>(v);
				Collections.sort(values);
				sortedQuery.put(encode(k), values);
			}
		});
		StringBuilder canonicalQuery = new StringBuilder();
		sortedQuery.forEach((k, values) -> values.forEach(v -> {
			if (canonicalQuery.length() > 0) {
				canonicalQuery.append('&');
			}
			canonicalQuery.append(k).append('=').append(encode(v));
		}));
		StringBuilder canonicalHeaders = new StringBuilder();
		for (String name : signedHeaders.split(";")) {
			String value = rh.getFirst(name);
			canonicalHeaders.append(name).append(':').append(value == null ? "" : value.trim().replaceAll("\\s+", " ")).append('\n');
		}
		String canonicalRequest = ex.getRequestMethod() + "\n" + rawPath + "\n" + canonicalQuery + "\n" + canonicalHeaders + "\n"
				+ signedHeaders + "\n" + payloadHash;
		String stringToSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope[1] + "\n"
				+ hex(MessageDigest.getInstance("SHA-256").digest(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
		byte[] key = hmac(("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8), scopeParts[0]);
		for (int i = 1; i < scopeParts.length; i++) {
			key = hmac(key, scopeParts[i]);
		}
		String expected = hex(hmac(key, stringToSign));
		return MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII), signature.getBytes(StandardCharsets.US_ASCII)) ? null
				: "The request signature we calculated does not match the signature you provided.";
	}

	private static byte[] hmac(byte[] key, String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, List<String>> parseQuery(String raw) {
		Map<String, List<String>> result = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return result;
		}
		for (String pair : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			result.computeIfAbsent(decode(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? decode(kv[1]) : "");
		}
		return result;
	}

	private static String first(Map<String, List<String>> query, String name, String def) {
		List<String> v = query.get(name);
		return v == null || v.isEmpty() ? def : v.get(0);
	}

	private static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		send(ex, status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + xml(message)
				+ "</Message></Error>");
	}

	private static void send(HttpExchange ex, int status, String xml) throws IOException {
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
