package com.valnovik.networklib.connection;

/**
 * Describes the quality of a network link
 *
 */
public enum ConnectionQuality {
    /**
     * Represents an extremely slow connection
     */
    POOR,
    /**
     * Represents a slow connection
     */
    MODERATE,
    /**
     * Represents a good connection
     */
    GOOD,
    /**
     * Represents an excellent connection
     */
    EXCELLENT,
    /**
     * Represents an unknown connection quality
     */
    UNKNOWN
}
