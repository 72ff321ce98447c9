package com.prilavia.meet.model.net;

import java.io.Serializable;

/**
 * Base of the entities the newer API returns, one object per reply (net Response.result).
 */
public class Result implements Serializable {
}
