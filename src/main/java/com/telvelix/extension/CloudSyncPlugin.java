package com.telvelix.extension;

/**
 * The cloud sync add-on: the scheduled cloud sync runs only where such a plugin is installed and
 * licensed (hasValidLicense).
 */
public interface CloudSyncPlugin extends FloreantPlugin {
}
