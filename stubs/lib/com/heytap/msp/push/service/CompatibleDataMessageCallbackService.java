/* Stand-in for the OPPO/HeyTap push SDK's data-message service before Android Q (same as DataMessageCallbackService). */
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
