/*
 * Exercises the sign-in binder plumbing in process. Hand-built Parcels are sent through
 * Binder.transact to the callback and revocation stubs to check which transaction codes they
 * dispatch. The service client's fixed settings are read and asserted. Sign-out and revoke run end
 * to end through SignInServiceProxy against a local service binder whose callback comes back
 * within the same call, and send is the shared helper that writes a Parcel the way a remote caller
 * would.
 */
package com.google.android.gms.auth.api.signin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import app.aidl.base.ParcelUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import signin.SignInServiceStandIn;
import vendor.services.platform.base.auth.binder.SignInDefaults;

@RunWith(RobolectricTestRunner.class)
public class SignInInternalsTest {
  /**
   * Records each callback with its status code so the test can check routing and order; the
   * account argument is not recorded.
   */
  static class RecordingCallbacks extends SignInCallbacksStub {
    final List<String> calls = new ArrayList<>();

    @Override
    public void onSignIn(GoogleSignInAccount account, Status status) {
      calls.add("signIn " + status.getStatusCode());
    }

    @Override
    public void onSignOut(Status status) {
      calls.add("signOut " + status.getStatusCode());
    }

    @Override
    public void onRevokeAccess(Status status) {
      calls.add("revoke " + status.getStatusCode());
    }
  }

  /**
   * Writes the interface token the stub checks, then each status in order, and rewinds to position
   * 0 so the receiving stub reads from the start. It returns transact's result, which is false for
   * codes the stub does not handle.
   */
  static boolean send(Binder binder, String descriptor, int code, Parcel reply, Status... statuses) throws Exception {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    for (Status status : statuses) {
      ParcelUtils.writeParcelable(data, status);
    }
    data.setDataPosition(0);
    return binder.transact(code, data, reply, 0);
  }

  @Test
  public void callbacksDispatchEachAnswerAndWriteAReply() throws Exception {
    RecordingCallbacks callbacks = new RecordingCallbacks();
    String descriptor = "com.google.android.gms.auth.api.signin.internal.ISignInCallbacks";
    for (int code : new int[] {101, 102, 103}) {
      Parcel reply = Parcel.obtain();
      // For 101 the first slot is null and the second holds status 4, so the recorded call is
      // "signIn 4"; 102 and 103 send their own code as the status.
      Status[] statuses = code == 101 ? new Status[] {null, new Status(4)} : new Status[] {new Status(code)};
      assertTrue(send(callbacks, descriptor, code, reply, statuses));
      reply.setDataPosition(0);
      // Rewinding the reply and reading its exception header fails the test if the stub wrote an
      // exception instead of a normal reply.
      reply.readException();
    }
    assertEquals(List.of("signIn 4", "signOut 102", "revoke 103"), callbacks.calls);
    // An unknown code is not handled, so transact returns false.
    assertFalse(send(callbacks, descriptor, 104, Parcel.obtain()));
  }

  @Test
  public void revocationDispatchesCodesOneAndTwo() throws Exception {
    List<String> calls = new ArrayList<>();
    RevocationServiceStub revocation = new RevocationServiceStub() {
      @Override
      public void d() {
        calls.add("d");
      }

      @Override
      public void e() {
        calls.add("e");
      }
    };
    String descriptor = "com.google.android.gms.auth.api.signin.internal.IRevocationService";
    // Null replies are passed for these calls. Code 1 must reach e and code 2 must reach d, which
    // gives the recorded order ["e", "d"].
    assertTrue(send(revocation, descriptor, 1, null));
    assertTrue(send(revocation, descriptor, 2, null));
    assertFalse(send(revocation, descriptor, 3, null));
    assertEquals(List.of("e", "d"), calls);
  }

  @Test
  public void clientBuildsOptionsFromTheSettingsScopes() {
    Scope email = new Scope("email");
    ClientSettings settings = new ClientSettings(null, Set.of(email), Collections.emptyMap(), 0, null, "pkg", "pkg", null);
    SignInServiceClient client = new SignInServiceClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), settings, null,
        mock(GoogleApiClient.ConnectionCallbacks.class), mock(GoogleApiClient.OnConnectionFailedListener.class));
    // The scope from the settings must end up in the client's GoogleSignInOptions, and the log
    // session id must match SignInDefaults.get().
    assertTrue(client.getSignInOptions().getScopes().contains(email));
    assertEquals(SignInDefaults.get(), client.getSignInOptions().getLogSessionId());
    assertEquals("com.google.android.gms.auth.api.signin.internal.ISignInService", client.getServiceDescriptor());
    assertEquals("com.google.android.gms.auth.api.signin.service.START", client.getStartServiceAction());
    assertEquals(12451000, client.getMinApkVersion());
    // A plain local Binder is wrapped in the proxy type.
    assertTrue(client.createServiceInterface(new Binder()) instanceof SignInServiceProxy);
  }

  @Test
  public void loaderWaitsOnlyForClientsThatSignIn() throws Exception {
    // With no clients there is nothing to wait for, and the result must be null.
    assertEquals(null, new h(RuntimeEnvironment.getApplication(), Collections.emptySet()).loadInBackground());
    GoogleApiClient idle = mock(GoogleApiClient.class);
    GoogleApiClient signingIn = mock(GoogleApiClient.class);
    // Mockito's default makes idle.maybeSignIn return false. signingIn returns true and, 300 ms
    // later on another thread, calls onComplete on the loader it was given.
    when(signingIn.maybeSignIn(any())).thenAnswer(call -> {
      new Thread(() -> {
        try {
          Thread.sleep(300);
        } catch (InterruptedException e) {
          return;
        }
        call.<h>getArgument(0).onComplete();
      }).start();
      return true;
    });
    // The loader must block until that completion: at least 300 ms, and under 4000 ms so that a
    // wait not ended by onComplete fails.
    long start = System.nanoTime();
    new h(RuntimeEnvironment.getApplication(), Set.of(idle, signingIn)).loadInBackground();
    long waited = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
    assertTrue("waited " + waited, waited >= 300 && waited < 4000);
  }

  @Test
  public void signOutAndRevokeThroughTheServiceCompleteTheirResults() throws Exception {
    // The service binder answers signOut (102) and revokeAccess (103) by transacting back into the
    // callbacks within the same call. Each result is therefore already set, and await with a zero
    // timeout returns it.
    ISignInService service = new SignInServiceProxy(new SignInServiceStandIn());
    GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_SIGN_IN;
    SignOutResult signOut = new SignOutResult(null);
    service.signOut(new SignOutCallbacks(signOut), options);
    assertEquals(Status.RESULT_SUCCESS, signOut.await(0, TimeUnit.SECONDS));
    RevokeAccessResult revoke = new RevokeAccessResult(null);
    service.revokeAccess(new RevokeAccessCallbacks(revoke), options);
    assertEquals(Status.RESULT_SUCCESS, revoke.await(0, TimeUnit.SECONDS));
  }
}
