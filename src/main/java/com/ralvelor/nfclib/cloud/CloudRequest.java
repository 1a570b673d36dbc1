package com.ralvelor.nfclib.cloud;

/**
 * A request of TrustIdCloudClient to the cloud service; this build holds no service address, so
 * it carries nothing.
 */
final class CloudRequest {
}
