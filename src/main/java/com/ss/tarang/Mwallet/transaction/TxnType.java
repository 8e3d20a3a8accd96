/*
 * Selects which history entries ViewTransactionActivity lists: all of them, credits only, or
 * debits only.
 */
package com.ss.tarang.Mwallet.transaction;

public enum TxnType {
    ALL_TRANSACTIONS,MONEY_IN, MONEY_OUT
}
