// Stand-in for the HAP framework's request context, which no registry here serves; getQrcode reads none of its members.
package com.hand.hap.core;

public interface IRequest {
}
