package com.belnono.tunnel.service;

import app.util.StringDecoder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import app.settings.AppSettings;
import app.settings.TrafficMonitor;
import app.settings.TrafficStats;

import app.vpn.ReportLevel;
import app.vpn.StatusReporter;

import com.belnono.tunnel.activities.OpenVPNClient;

import dev.top.secret.app.R;

import listeners.TunnelLogListener;
import listeners.TunnelStatusListener;

import net.scan.PacketForwarder;
import net.scan.PortScanner;
import net.scan.RouteTable;
import net.scan.UdpTunnel;
import net.tunnel.TunnelRunner;

import ip.IpSubnet;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;

public class UDPService extends VpnService {
   public static final String NOTIFICATION_CHANNEL_ID = StringDecoder.decode("", "");
   public static long startTime = 0L;
   public static boolean lastRunning = false;
   public TunnelRunner vpnWorker;
   public Thread workerThread;
   public ParcelFileDescriptor tunInterface;
   public PortScanner.Profile addressConfig;
   public UdpTunnel tunnel;
   public PacketForwarder forwarder;
   public NotificationManager notificationManager;
   public Notification.Builder notificationBuilder;
   public RouteTable routeTable;
   public TrafficMonitor.Tracker statsCounter;
   public Thread watchdogThread;

   public final void logMessage(String msg) {
      Log.d(StringDecoder.decode("", ""), msg);
   }

   public final void recordTraffic(Long uploadBytes, Long downloadBytes) {
      try {
         if (TrafficStats.capturing) {
            TrafficStats.uploadSamples.remove(0);
            TrafficStats.downloadSamples.remove(0);
            TrafficStats.uploadSamples.add(uploadBytes);
            TrafficStats.downloadSamples.add(downloadBytes);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void updateTrafficNotification() {
      try {
         ArrayList<Long> counters = StringDecoder.getTrafficCounters();
         Long upload = counters.get(0);
         Long download = counters.get(1);
         this.statsCounter.addUploaded(upload / 5L);
         this.statsCounter.addDownloaded(download / 12L);
         this.recordTraffic(upload, download);
         if (this.notificationBuilder != null && StatusReporter.isConnected()) {
            Notification.Builder builder = this.notificationBuilder;
            String format = StringDecoder.decode("", "");
            Object[] args = new Object[2];
            TrafficMonitor.Tracker downloadCounter = this.statsCounter;
            long totalDownloaded;
            synchronized(downloadCounter) {
               totalDownloaded = downloadCounter.totalDownloaded;
            }
            args[0] = downloadCounter.formatBytes(totalDownloaded, false);
            TrafficMonitor.Tracker uploadCounter = this.statsCounter;
            long totalUploaded;
            synchronized(uploadCounter) {
               totalUploaded = uploadCounter.totalUploaded;
            }
            args[1] = uploadCounter.formatBytes(totalUploaded, false);
            builder.setContentText(String.format(format, args));
            this.notificationManager.notify(NOTIFICATION_CHANNEL_ID.hashCode(), this.notificationBuilder.build());
         }
      } catch (Exception e) {
      }

   }

   @Override
   public IBinder onBind(Intent intent) {
      return new LocalBinder();
   }

   @Override
   public void onCreate() {
      super.onCreate();
      this.notificationManager = (NotificationManager)this.getSystemService(StringDecoder.decode("", ""));
      TrafficMonitor monitor = TrafficMonitor.getInstance();
      synchronized(monitor) {
         statsCounter = monitor.counter;
      }

      this.routeTable = new RouteTable();
   }

   @Override
   public void onDestroy() {
      this.stopVpn();
      super.onDestroy();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      if (intent == null) {
         return START_STICKY;
      }

      lastRunning = true;
      StatusReporter.updateState(StringDecoder.decode("", ""), StringDecoder.decode("", ""), R.string.app_name, ReportLevel.CONNECTING);
      startTime = SystemClock.elapsedRealtime();
      if (this.watchdogThread != null) {
         this.watchdogThread.interrupt();
      }

      this.watchdogThread = new Thread(new TrafficUpdater(startId));
      this.watchdogThread.start();
      if (!TrafficStats.capturing) {
         TrafficStats.startCapture();
      }

      this.notificationBuilder = (new Notification.Builder(this)).setSmallIcon(R.drawable.ic_launcher).setContentTitle(this.getString(R.string.app_name)).setContentText(StringDecoder.decode("", "")).setOnlyAlertOnce(true).setOngoing(true).setLocalOnly(true).setCategory(StringDecoder.decode("", "")).setUsesChronometer(true);
      Intent launchIntent = new Intent(this, OpenVPNClient.class);
      launchIntent.addCategory(StringDecoder.decode("", ""));
      launchIntent.setAction(StringDecoder.decode("", ""));
      launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      int sdkInt = Build.VERSION.SDK_INT;
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, sdkInt >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);
      this.notificationBuilder.setContentIntent(pendingIntent);
      if (sdkInt >= Build.VERSION_CODES.O) {
         NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, this.getClass().getName(), NotificationManager.IMPORTANCE_LOW);
         this.notificationManager.createNotificationChannel(channel);
         this.notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
      }

      this.startForeground(NOTIFICATION_CHANNEL_ID.hashCode(), this.notificationBuilder.build());
      if (this.vpnWorker != null) {
         this.vpnWorker.interrupt();
      }

      this.vpnWorker = new TunnelRunner(this, this);
      this.vpnWorker.start();
      Thread previousWorker = this.workerThread;
      if (previousWorker != null) {
         previousWorker.interrupt();
      }

      if (this.forwarder != null) {
         this.forwarder.interrupt();
      }

      if (this.tunnel != null) {
         this.tunnel.interrupt();
      }

      if (this.tunInterface != null) {
         try {
            this.tunInterface.close();
         } catch (IOException e) {
         }
      }

      this.workerThread = new Thread(new Runnable() {
         @Override
         public void run() {
            UDPService service = UDPService.this;
            Locale previousLocale = Locale.getDefault();

            try {
               String[] dnsServers = new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")};
               String host = new AppSettings(service).getRegion();

               try {
                  InetAddress[] addresses = InetAddress.getAllByName(host);
                  Inet4Address ipv4Address = null;
                  for (InetAddress candidate : addresses) {
                     if (candidate instanceof Inet4Address) {
                        ipv4Address = (Inet4Address)candidate;
                        break;
                     }
                  }

                  host = ipv4Address.getHostAddress();
               } catch (UnknownHostException e) {
               }

               String[] excludedHosts = new String[]{host, StringDecoder.decode("", ""), StringDecoder.decode("", "")};
               StringBuilder includedLog = new StringBuilder(StringDecoder.decode("", ""));
               StringBuilder excludedLog = new StringBuilder(StringDecoder.decode("", ""));
               service.addressConfig = PortScanner.pickProfile();

               for (int index = 0; index < 3; index++) {
                  IpSubnet subnet = new IpSubnet(excludedHosts[index], 32, 1);
                  service.routeTable.routes.add(new RouteTable.RouteEntry(subnet, false));
               }

               Locale.setDefault(new Locale(StringDecoder.decode("", "")));
               VpnService.Builder vpnBuilder = service.new Builder();
               PortScanner.Profile profile = service.addressConfig;
               VpnService.Builder configured = vpnBuilder.addAddress(profile.localAddress, profile.prefixLength);
               service.routeTable.routes.add(new RouteTable.RouteEntry(new IpSubnet(StringDecoder.decode("", ""), 0, 1), true));
               service.routeTable.routes.add(new RouteTable.RouteEntry(new IpSubnet(StringDecoder.decode("", ""), 8, 1), false));
               PortScanner.Profile network = service.addressConfig;
               service.routeTable.routes.add(new RouteTable.RouteEntry(new IpSubnet(network.networkAddress, network.prefixLength, 1), false));

               for (int index = 0; index < 2; index++) {
                  try {
                     IpSubnet subnet = new IpSubnet(dnsServers[index], 32, 1);
                     service.routeTable.routes.add(new RouteTable.RouteEntry(subnet, true));
                  } catch (IllegalArgumentException e) {
                  }
               }

               configured.setMtu(1500);

               for (RouteTable.RouteEntry entry : service.routeTable.getNetworks(true)) {
                  includedLog.append(String.format(StringDecoder.decode("", ""), entry.getIp(), entry.prefixLength));
                  includedLog.append(StringDecoder.decode("", ""));
               }

               includedLog.deleteCharAt(includedLog.lastIndexOf(StringDecoder.decode("", "")));

               for (RouteTable.RouteEntry entry : service.routeTable.getNetworks(false)) {
                  excludedLog.append(String.format(StringDecoder.decode("", ""), entry.getIp(), entry.prefixLength));
                  excludedLog.append(StringDecoder.decode("", ""));
               }

               excludedLog.deleteCharAt(excludedLog.lastIndexOf(StringDecoder.decode("", "")));
               service.logMessage(includedLog.toString());
               service.logMessage(excludedLog.toString());
               // routes inside this range are logged and not added
               RouteTable.RouteEntry blockedRange = new RouteTable.RouteEntry(new IpSubnet(StringDecoder.decode("", ""), 3, 1), true);

               for (RouteTable.RouteEntry route : service.routeTable.getRoutes()) {
                  try {
                     if (blockedRange.contains(route)) {
                        service.logMessage(StringDecoder.decode("", "") + route.toString());
                        continue;
                     }

                     configured.addRoute(route.getIp(), route.prefixLength);
                  } catch (IllegalArgumentException e) {
                     service.logMessage(StringDecoder.decode("", "") + route + " " + e.getLocalizedMessage());
                  }
               }

               if ((service.tunInterface = configured.setSession(service.getString(R.string.app_name)).establish()) == null) {
                  service.logMessage(StringDecoder.decode("", ""));
               } else {
                  int port = PortScanner.findOpenPort(8091, 10);
                  String localEndpoint = String.format(StringDecoder.decode("", ""), service.addressConfig.localAddress, port);
                  UdpTunnel udpTunnel = new UdpTunnel(service, dnsServers, 53, service.addressConfig.localAddress, port);
                  service.tunnel = udpTunnel;
                  udpTunnel.logListener = new TunnelLogListener(service);
                  udpTunnel.start();
                  PacketForwarder packetForwarder = new PacketForwarder(service, service.tunInterface, 1500, service.addressConfig.routerAddress, StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), localEndpoint, true);
                  service.forwarder = packetForwarder;
                  packetForwarder.statusListener = new TunnelStatusListener(service);
                  packetForwarder.start();
                  service.logMessage(StringDecoder.decode("", ""));
                  service.routeTable.routes.clear();
               }
            } catch (Exception e) {
               e.printStackTrace();
               service.logMessage(StringDecoder.decode("", "") + e);
            } finally {
               Locale.setDefault(previousLocale);
            }
         }
      }, StringDecoder.decode("", ""));
      this.workerThread.start();
      return START_STICKY;
   }

   public void stopVpn() {
      if (lastRunning) {
         lastRunning = false;
         StatusReporter.updateState(StringDecoder.decode("", ""), StringDecoder.decode("", ""), R.string.app_name, ReportLevel.NOT_CONNECTED);
      }

      TunnelRunner runner = this.vpnWorker;
      if (runner != null) {
         runner.interrupt();
      }

      this.vpnWorker = null;
      Thread worker = this.workerThread;
      if (worker != null) {
         worker.interrupt();
         this.workerThread = null;
      }

      Thread forwarderThread = this.forwarder;
      if (forwarderThread != null && forwarderThread.isAlive()) {
         this.forwarder.interrupt();
      }

      this.forwarder = null;
      Thread tunnelThread = this.tunnel;
      if (tunnelThread != null && tunnelThread.isAlive()) {
         this.tunnel.interrupt();
      }

      this.tunnel = null;
      if (this.tunInterface != null) {
         try {
            this.logMessage(StringDecoder.decode("", ""));
            this.tunInterface.close();
         } catch (IOException e) {
         }
      }

      this.notificationManager.cancelAll();
      this.notificationBuilder = null;
      Thread watchdog = this.watchdogThread;
      if (watchdog != null) {
         watchdog.interrupt();
      }

      this.stopForeground(true);
      this.stopSelf();
   }

   public class LocalBinder extends Binder {
   }

   public class TrafficUpdater implements Runnable {
      public TrafficUpdater(int startId) {
      }

      @Override
      public void run() {
         synchronized(this) {
            while (UDPService.this.watchdogThread.getName() != StringDecoder.decode("", "")) {
               UDPService.this.updateTrafficNotification();

               try {
                  this.wait(1000L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
                  return;
               }
            }
         }
      }
   }
}
