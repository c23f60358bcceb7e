-- Stand-in for the app's push server: Debian's prosody, an XMPP server on loopback that
-- NotificationService logs in to (in-band registration, plain authentication, no TLS).
-- Start: prosody --config stubs/prosody/prosody.cfg.lua
-- CI and the developers' machines run as root.
run_as_root = true
data_path = "/tmp/reporter-prosody"
pidfile = "/tmp/reporter-prosody/prosody.pid"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "register", "ping" }
modules_disabled = { "s2s", "http", "tls" }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
certificates = "/tmp/reporter-prosody"
log = { info = "/tmp/reporter-prosody/prosody.log" }

VirtualHost "localhost"
