package com.cytavel.user.service.services.walletb;

public interface WalletService {
}
