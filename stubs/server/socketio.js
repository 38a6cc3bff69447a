// Stand-in for the app's socket.io presence server (https://chat-service.example:7410), run by the
// machine's Node.js with the npm socket.io package. A client says "goOnLine"/"goOffLine" with
// {"emailAdr": ...}; every other client hears "onlineNow"/"offlineNow" with the same payload.
// GET /online answers the e-mails online now (JSON array), which the backend stand-in reports.
// usage: node socketio.js <dir with node/, key.pem, cert.pem> [port] [address]
const fs = require('fs');
const path = require('path');
const dir = process.argv[2];
const port = Number(process.argv[3] || 7410);
const address = process.argv[4] || '127.0.0.1';
const { Server } = require(path.join(dir, 'node/node_modules/socket.io'));

const online = new Map(); // socket id -> email
const server = require('https').createServer({
  key: fs.readFileSync(path.join(dir, 'key.pem')),
  cert: fs.readFileSync(path.join(dir, 'cert.pem')),
}, (req, res) => {
  if (req.url === '/online') {
    res.writeHead(200, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify([...new Set(online.values())]));
  } else if (!req.url.startsWith('/socket.io/')) {
    res.writeHead(404);
    res.end();
  }
});
const io = new Server(server);

function emailOf(payload) {
  try {
    return (typeof payload === 'string' ? JSON.parse(payload) : payload).emailAdr;
  } catch (e) {
    return undefined;
  }
}

io.on('connection', (socket) => {
  socket.on('goOnLine', (payload) => {
    const email = emailOf(payload);
    if (!email) return;
    online.set(socket.id, email);
    socket.broadcast.emit('onlineNow', JSON.stringify({ emailAdr: email }));
  });
  socket.on('goOffLine', (payload) => {
    const email = emailOf(payload) || online.get(socket.id);
    online.delete(socket.id);
    if (email) socket.broadcast.emit('offlineNow', JSON.stringify({ emailAdr: email }));
  });
  socket.on('disconnect', () => {
    const email = online.get(socket.id);
    online.delete(socket.id);
    if (email) socket.broadcast.emit('offlineNow', JSON.stringify({ emailAdr: email }));
  });
});

server.listen(port, address, () => console.log(`socket.io stand-in on ${address}:${port}`));
