package com.pelbeno.cloudflare.r2;

import com.telvelix.PosLog;
import com.telvelix.model.DocumentMeta;
import com.telvelix.model.DocumentType;
import com.telvelix.model.User;
import com.telvelix.model.dao.StoreDAO;

import java.io.InputStream;
import java.util.List;
import java.util.UUID;

/**
 * Utility class for customer document operations using Cloudflare R2 storage.
 * Provides convenient methods for upload, download, delete, and list operations.
 */
public class CloudflareR2Util {

    /**
     * Top-level folder for every document key. buildCategoryPath and buildCustomerPrefix must
     * share it so that listing finds the uploaded files.
     */
    private static final String DOCUMENT_CATEGORY_PREFIX = "DOCUMENTS";

    /**
     * Upload a customer document and return metadata
     *
     * @param tenantId Tenant ID
     * @param outletId Outlet ID
     * @param entityModel EntityModel of the document (e.g., Customer, Supplier, Employee)
     * @param entityId ID of the entity the document belongs to
     * @param entityName Name of the entity the document belongs to
     * @param customerName Customer name
     * @param fileName Original file name
     * @param fileBytes File content
     * @param mimeType File MIME type (optional - will be auto-detected from fileName if null)
     * @param documentType Document type enum
     * @param description Document description
     * @param user User performing the upload
     * @return DocumentMeta with upload details
     */
    public static DocumentMeta uploadDocument(String tenantId, String outletId, String entityModel,
                                              String entityId, String entityName, String customerName, String fileName,
                                              byte[] fileBytes, String mimeType, DocumentType documentType,
                                              String description, User user) {
        // Any failure, including an unsuccessful upload response, is logged and rethrown as a
        // RuntimeException. Callers never receive a partial DocumentMeta.
        try {
            R2StorageService r2Service = R2StorageService.getInstance();

            // A new random id per upload places every file in its own folder, so uploading the
            // same file name twice for one entity does not overwrite the earlier file.
            String documentId = UUID.randomUUID().toString();

            // Build category (folder path) for organization
            String category = buildCategoryPath(tenantId, entityModel, entityId, documentId);

            // Log for debugging
            PosLog.debug(CloudflareR2Util.class, "Upload request - fileName: " + fileName + 
                    ", mimeType: " + mimeType + ", documentType: " + documentType);

            // Auto-detect MIME type if not provided
            if (mimeType == null || mimeType.isEmpty()) {
                // The fallback runs only when no type was passed. A supplied value is kept as
                // given, even if it disagrees with the file extension.
                mimeType = R2HelperService.detectContentType(fileName);
                PosLog.debug(CloudflareR2Util.class, "Auto-detected mimeType: " + mimeType + " for fileName: " + fileName);
            }

            R2UploadResponse response = r2Service.uploadFile(fileBytes, fileName, mimeType, category);

            if (!response.isSuccess()) {
                throw new RuntimeException("R2 upload failed: " + response.getErrorMessage());
            }

            DocumentMeta metadata = new DocumentMeta();
            metadata.setDocumentId(documentId); // Set proper document ID
            metadata.setR2Key(response.getR2Key());
            metadata.setFileName(fileName);
            metadata.setMimeType(mimeType);
            metadata.setFileSize(response.getFileSize()); // Will be populated from response
            // Throws NullPointerException when documentType is null. The catch below wraps this as
            // an upload failure, even though the file has already been stored in R2.
            metadata.setDocumentTypeName(documentType.name());
            metadata.setEntityModel(entityModel);
            metadata.setEntityId(entityId);
            metadata.setEntityName(entityName);
            metadata.setOutletId(outletId);
            if (user != null) {
                metadata.setPerformerId(user.getId());
                metadata.setPerformerName(user.getFullName());
            }
            // Prefers the time reported by R2 and falls back to the server clock when the response
            // has none.
            metadata.setPerformDate(response.getUploadedDate() != null ? 
                    response.getUploadedDate() : 
                    StoreDAO.getServerTimestamp());
            metadata.setDescription(description);
            // Stores the folder, not the full key. The key itself is kept in r2Key.
            metadata.setFilePath(category); // Set the category/folder path

            PosLog.debug(CloudflareR2Util.class, "Document uploaded successfully to R2: " + fileName + " for customer " + entityId);

            return metadata;

        } catch (Exception e) {
            PosLog.error(CloudflareR2Util.class, e);
            throw new RuntimeException("Failed to upload document: " + e.getMessage(), e);
        }
    }


    /**
     * Download a document by its R2 storage key
     * <p>
     * Streams the file directly from Cloudflare R2.
     * <p>
     * Note: The caller is responsible for closing the InputStream.
     *
     * @param r2Key The R2 storage key (from DocumentMeta.r2Key)
     * @return InputStream of the document content (caller must close)
     */
    public static InputStream downloadDocument(String r2Key) {
        try {
            R2StorageService r2Service = R2StorageService.getInstance();
            return r2Service.downloadFileAsStream(r2Key);
        } catch (Exception e) {
            PosLog.error(CloudflareR2Util.class, "Failed to download document from R2 by key: " + r2Key, e);
            throw new RuntimeException("Failed to download document: " + e.getMessage(), e);
        }
    }

    /**
     * Download a document by its metadata
     * <p>
     * Convenience overload that uses the r2Key from DocumentMeta.
     * <p>
     * Note: The caller is responsible for closing the InputStream.
     *
     * @param metadata Document metadata containing the R2 key
     * @return InputStream of the document content (caller must close)
     */
    public static InputStream downloadDocument(DocumentMeta metadata) {
        // The metadata overloads reject a missing key up front instead of passing null to the
        // storage service.
        if (metadata == null || metadata.getR2Key() == null) {
            throw new IllegalArgumentException("Invalid metadata or R2 key is null");
        }
        return downloadDocument(metadata.getR2Key());
    }

    /**
     * Delete a document by its R2 storage key
     *
     * @param r2Key The R2 storage key
     * @return true if deleted successfully
     */
    public static boolean deleteDocument(String r2Key) {
        try {
            R2StorageService r2Service = R2StorageService.getInstance();
            // A false result is returned and logged at debug level only. Only exceptions are
            // turned into a RuntimeException.
            boolean deleted = r2Service.deleteFile(r2Key);

            if (deleted) {
                PosLog.debug(CloudflareR2Util.class, "Document deleted successfully from R2: " + r2Key);
            } else {
                PosLog.debug(CloudflareR2Util.class, "Failed to delete file from R2: " + r2Key);
            }

            return deleted;
        } catch (Exception e) {
            PosLog.error(CloudflareR2Util.class, "Failed to delete document from R2: " + r2Key, e);
            throw new RuntimeException("Failed to delete document: " + e.getMessage(), e);
        }
    }

    /**
     * Delete a document by its metadata
     *
     * @param metadata Document metadata containing the R2 key
     * @return true if deleted successfully
     */
    public static boolean deleteDocument(DocumentMeta metadata) {
        if (metadata == null || metadata.getR2Key() == null) {
            throw new IllegalArgumentException("Invalid metadata or R2 key is null");
        }
        return deleteDocument(metadata.getR2Key());
    }

    /**
     * List all documents for a specific customer
     *
     * @param tenantId Tenant ID
     * @param entityModel EntityModel of the documents
     * @param entityId Entity ID
     * @return List of R2 storage metadata objects
     */
    public static List<R2StorageMetadata> listCustomerDocuments(String tenantId, String entityModel, String entityId) {
        try {
            R2StorageService r2Service = R2StorageService.getInstance();

            // List files with customer prefix
            String prefix = buildCustomerPrefix(tenantId, entityModel, entityId);
            List<R2StorageMetadata> files = r2Service.listFiles(prefix, 1000);

            PosLog.debug(CloudflareR2Util.class, "Found " + files.size() + " documents for customer " + entityId + " in store " + tenantId);

            return files;

        } catch (Exception e) {
            PosLog.error(CloudflareR2Util.class, "Failed to list customer documents", e);
            throw new RuntimeException("Failed to list documents: " + e.getMessage(), e);
        }
    }

    /**
     * Generate presigned URL for temporary access to a document
     *
     * @param r2Key The R2 storage key
     * @param expirationMinutes Expiration time in minutes
     * @return Presigned URL
     */
    public static String generatePresignedUrl(String r2Key, int expirationMinutes) {
        try {
            R2StorageService r2Service = R2StorageService.getInstance();
            return r2Service.generatePresignedUrl(r2Key, expirationMinutes);
        } catch (Exception e) {
            PosLog.error(CloudflareR2Util.class, "Failed to generate presigned URL for key: " + r2Key, e);
            throw new RuntimeException("Failed to generate presigned URL: " + e.getMessage(), e);
        }
    }

    /**
     * Generate presigned URL for temporary access to a document
     *
     * @param metadata Document metadata containing the R2 key
     * @param expirationMinutes Expiration time in minutes
     * @return Presigned URL
     */
    public static String generatePresignedUrl(DocumentMeta metadata, int expirationMinutes) {
        if (metadata == null || metadata.getR2Key() == null) {
            throw new IllegalArgumentException("Invalid metadata or R2 key is null");
        }
        return generatePresignedUrl(metadata.getR2Key(), expirationMinutes);
    }

    /**
     * Build category path for document organization
     * Format: DOCUMENTS/{tenantId}/{Customer/Supplier/Employee}/{EntityId}/{documentId}
     */
    public static String buildCategoryPath(String tenantId, String entityModel, String entityId, String documentId) {
        // Example: tenant "t1", model "Customer", entity "42", document "abc" gives
        // DOCUMENTS/t1/Customer/42/abc. Null parts become the text "null" in the path.
        return DOCUMENT_CATEGORY_PREFIX + "/" + tenantId + "/" + entityModel + "/" + entityId + "/" + documentId;
    }

    /**
     * Build customer prefix for listing documents
     * Format: DOCUMENTS/{tenantId}/{Customer/Supplier/Employee}/{EntityId}/
     */
    public static String buildCustomerPrefix(String tenantId, String entityModel, String entityId) {
        // This equals buildCategoryPath without the document id, plus a slash. Both formats must
        // be kept in step.
        return DOCUMENT_CATEGORY_PREFIX + "/" + tenantId + "/" + entityModel + "/" + entityId + "/";
    }
}
