package com.cyvidor.xycphonebgcut.Util;

/**
 * 后台线程执行，同 MiveRio.Core.BackgroundExecutor
 */
public class BackgroundExecutor extends MiveRio.Core.BackgroundExecutor {
}
