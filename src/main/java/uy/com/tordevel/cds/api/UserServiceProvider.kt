/*
 * Each invoke calls retrofit.create, yielding a fresh UserService proxy built from the given
 * Retrofit instance.
 */
package uy.com.tordevel.cds.api

import retrofit2.Retrofit

import uy.com.tordevel.cds.service.UserService

class UserServiceProvider(private val retrofit: Retrofit) :
    Function0<UserService> {
    override fun invoke(): UserService = retrofit.create(UserService::class.java)
}
