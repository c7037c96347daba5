package com.cytavel.ads.adapters

/** The close of an outside platform's ad item, which carries nothing more. */
class DefaultAdsItemClosedAdapter : IAdsItemClosedAdapter
