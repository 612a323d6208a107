package com.telvelix.qrcode;

import com.telvelix.extension.FloreantPlugin;

/**
 * The QR receipt add-on: the receipt's QR code options show only where such a plugin is installed
 * and licensed (hasValidLicense).
 */
public interface QRReceiptPlugin extends FloreantPlugin {
}
