/*
 * ZebraToken list. Unlike the other lists here, it has no ApiWrapper.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.ZebraToken;

import java.util.ArrayList;

/**
 * 集合:Zebra令牌
 */
public class ZebraTokens extends ArrayList<ZebraToken> {

	private static final long serialVersionUID = 4257575147297493252L;

}
