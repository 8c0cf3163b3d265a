/*
 * Supplies WsService to Dagger by taking a Retrofit instance from its provider and passing it to
 * the WsService constructor. Every get call wraps a new service around the Retrofit value the
 * provider returns at that moment.
 */
package com.fenneren.data.service;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class WsService_Factory implements Factory<WsService> {
  private final Provider<Retrofit> retrofitProvider;

  public WsService_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WsService get() {
    return newInstance(retrofitProvider.get());
  }

  public static WsService_Factory create(Provider<Retrofit> retrofitProvider) {
    return new WsService_Factory(retrofitProvider);
  }

  public static WsService newInstance(Retrofit retrofit) {
    return new WsService(retrofit);
  }
}
