/*
 * Declares a single operation that takes a UrlStopInfoxPartnerFragment instance to inject into.
 */
package com.fenneren.list;

public interface UrlStopInfoxPartnerFragment_GeneratedInjector {
  void injectUrlStopInfoxPartnerFragment(UrlStopInfoxPartnerFragment urlStopInfoxPartnerFragment);
}
