/*
 * Local component service type that adds no members to IWKGlobalComponentService.
 */
package com.cytavel.magiccube.v2.customer

interface IWKLocalComponentService<View> : IWKGlobalComponentService<View>
