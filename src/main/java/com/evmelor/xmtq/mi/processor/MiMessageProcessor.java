/*
 * Declares a class with no fields or methods.
 */
package com.evmelor.xmtq.mi.processor;

public class MiMessageProcessor {
}
