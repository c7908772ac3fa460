package com.zenbenor.service;

/**
 * Declares no members and is package-private, so only com.zenbenor.service can see it.
 */
class EmptyHolder{
}
