package com.alvilor.handydelivery.data.model.profile.bank_account_profile

/**
 * Named only by ApiService's signatures; nothing reads its fields.
 */
class BankAccountProfileResponseBankAccountProfileDTO
