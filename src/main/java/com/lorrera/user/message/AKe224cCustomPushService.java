/*
 * Subclasses the push SDK's PushService without adding any behaviour.
 */
package com.lorrera.user.message;

import com.igexin.sdk.PushService;

public class AKe224cCustomPushService extends PushService {
}
