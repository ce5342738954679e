package com.baidu.security.background.backup;

import com.baidu.pcs.q;

final class ProgressTimerAlt extends q
{
    final ProgressListener listener;
    final MobileDataController owner;
    
    ProgressTimerAlt(final MobileDataController owner, final ProgressListener listener) {
        this.owner = owner;
        this.listener = listener;
    }
    
    @Override
    public final long a() {
        return 100L;
    }
    
    @Override
    public final void a(final long n, final long n2) {
        if (this.listener != null) {
            this.listener.onProgress(n);
        }
    }
    
    @Override
    public final boolean b() {
        return !this.owner.cancelled && super.b();
    }
}
