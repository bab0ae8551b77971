/*
 * A two-argument suspend lambda that takes a Resource and copies it into the captured ComposeState
 * only when it is a LoadedState; any other resource leaves the state as it was. Each invoke builds
 * a fresh instance through create, which sets value, and then runs invokeSuspend on that instance.
 */
package app.messagecontent;

import as.ResultKt;
import as.Unit;

import d2.ComposeState;

import fs.Continuation;

import gs.IntrinsicsKt;

import hs.SuspendLambda;

import ig.LoadedState;
import ig.Resource;

import os.TwoArgFunction;

public final class AuthorClick extends SuspendLambda implements TwoArgFunction {
    /**
     * Set by create before invokeSuspend reads it back as the Resource.
     */
    public Object value;
    public final ComposeState state;

    public AuthorClick(ComposeState composeState, Continuation continuation) {
        super(2, continuation);
        this.state = composeState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        AuthorClick authorClick = new AuthorClick(this.state, continuation);
        authorClick.value = value;
        return authorClick;
    }

    @Override
    public final Object invoke(Object resourceArg, Object continuationArg) {
        AuthorClick authorClick = (AuthorClick) create((Resource) resourceArg, (Continuation) continuationArg);
        Unit unit = Unit.INSTANCE;
        authorClick.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        Resource resource = (Resource) this.value;
        // Non-loaded resources are skipped, so the state keeps the last loaded value.
        if (resource instanceof LoadedState) {
            this.state.setValue(resource);
        }
        return Unit.INSTANCE;
    }
}
