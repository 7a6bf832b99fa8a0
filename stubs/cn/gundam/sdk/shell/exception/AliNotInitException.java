// Stand-in for the channel SDK's exception: a call was made before initSdk.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
