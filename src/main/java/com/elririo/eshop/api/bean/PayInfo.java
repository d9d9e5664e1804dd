/*
 * Result type of order creation; it declares no fields and carries no data.
 */
package com.elririo.eshop.api.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {
}
