/*
 * Supplies a DataBaseRepository to Dagger. It takes a BookMarkDao from its provider and passes it
 * to productRepository on the module's shared INSTANCE, which builds the repository.
 */
package com.fenneren.data;

import com.fenneren.data.dao.BookMarkDao;
import com.fenneren.data.repositories.DataBaseRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomModule_ProductRepositoryFactory implements Factory<DataBaseRepository> {
  private final Provider<BookMarkDao> productDaoProvider;

  public RoomModule_ProductRepositoryFactory(Provider<BookMarkDao> productDaoProvider) {
    this.productDaoProvider = productDaoProvider;
  }

  @Override
  public DataBaseRepository get() {
    return productRepository(productDaoProvider.get());
  }

  public static RoomModule_ProductRepositoryFactory create(
      Provider<BookMarkDao> productDaoProvider) {
    return new RoomModule_ProductRepositoryFactory(productDaoProvider);
  }

  public static DataBaseRepository productRepository(BookMarkDao productDao) {
    // The null check throws if the module method returns null, so a missing repository fails here
    // at injection time instead of later at first use.
    return Preconditions.checkNotNullFromProvides(
        RoomModule.INSTANCE.productRepository(productDao));
  }
}
